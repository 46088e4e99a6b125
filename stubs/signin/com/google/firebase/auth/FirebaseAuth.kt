// Stand-in for Firebase Auth (a sign-in service that can't be had here): signing in with a Google
// credential completes at once with a user whose uid comes from the token.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        if (credential.idToken.isEmpty()) return Task(null, IllegalArgumentException("No id token"))
        val user = FirebaseUser(Integer.toHexString(credential.idToken.hashCode()))
        currentUser = user
        return Task(AuthResult(user), null)
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser(val uid: String)

class AuthResult(val user: FirebaseUser)

class AuthCredential(val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String, accessToken: String?) = AuthCredential(idToken)
}
