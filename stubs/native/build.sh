#!/bin/sh
# Builds the native stand-in for "au-lib" (stubs/native/*.c) into $1/libau-lib.so with the JNI
# headers of the JDK at $2. Secret.getData's key is made here once, on this machine: 32 random
# bytes, Base64, kept in $1/secret.h for as long as the build folder lives. Spectrum's and
# Fresco's (imagepipeline, native-imagetranscoder, native-filters) native stand-ins (stubs/native/<lib>/<lib>.c) go to $1/lib<lib>.so beside it.
set -e
out=$1
jdk=$2
mkdir -p "$out"
[ -s "$out/secret.h" ] || printf '#define AU_SECRET "%s"\n' "$(head -c 32 /dev/urandom | base64 -w0)" > "$out/secret.h"
for lib in spectrum spectrumfbjni spectrumpluginjpeg imagepipeline native-imagetranscoder native-filters; do gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$(dirname "$0")/$lib/$lib.c"; done
exec gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -I"$out" \
    -o "$out/libau-lib.so" "$(dirname "$0")"/*.c -lm -lpthread
