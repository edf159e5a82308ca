// Stand-in for Firebase's Kotlin entry point (Firebase is not served on Maven Central).
package com.google.firebase.ktx

object Firebase
