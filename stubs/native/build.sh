#!/bin/sh
# Builds the native stand-in for "au-lib" (stubs/native/*.c) into $1/libau-lib.so, and Fresco's
# "imagepipeline" (stubs/native/imagepipeline/) into $1/libimagepipeline.so, with the JNI headers of
# the JDK at $2. Secret.getData's key is made here once, on this machine: 32 random
# bytes, Base64, kept in $1/secret.h for as long as the build folder lives.
set -e
out=$1
jdk=$2
mkdir -p "$out"
[ -s "$out/secret.h" ] || printf '#define AU_SECRET "%s"\n' "$(head -c 32 /dev/urandom | base64 -w0)" > "$out/secret.h"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libimagepipeline.so" "$(dirname "$0")"/imagepipeline/*.c
exec gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -I"$out" \
    -o "$out/libau-lib.so" "$(dirname "$0")"/*.c -lm -lpthread
