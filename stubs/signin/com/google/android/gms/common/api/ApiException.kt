// Stand-in for Play services' ApiException (see stubs/signin/.../GoogleSignIn.kt).
package com.google.android.gms.common.api

class ApiException(val statusCode: Int) : Exception("$statusCode: ")
