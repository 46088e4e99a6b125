/*
 * Collects a name and an optional referral code. On submit it sends both, with the mobile and fid
 * extras, to ApiCall.Register. A reply with res "success" saves its first user through
 * CommonSharedPref, opens MainActivity and finishes. Any other reply, or a transport failure,
 * shows a toast and leaves the form open for another try.
 */
package com.example.garudaking.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.loginresponse
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.google.android.material.button.MaterialButton

/**
 * Registers a phone that the server doesn't know (extras fid and mobile from LoginActivity), then
 * stores the new user and opens the main screen.
 */
class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val name = findViewById<EditText>(R.id.fullname)
        val referral = findViewById<EditText>(R.id.referall)
        // Both extras are required; the activity throws on start if either is missing.
        val fid = intent.getStringExtra("fid")!!
        val mobile = intent.getStringExtra("mobile")!!

        findViewById<MaterialButton>(R.id.buttonSubmit).setOnClickListener {
            // Only the check trims, so "  Ann " passes and is sent with its spaces.
            if (name.text.toString().trim().isEmpty()) {
                Toast.makeText(this, "Please Enter Name", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The arguments go in the order referral, name, mobile, fid. An empty referral is sent
            // as an empty string.
            ApiCall().Register(referral.text.toString(), name.text.toString(), mobile, fid, object : loginresponse {
                override fun onSucess(loginresponse: com.example.garudaking.model.loginresponse) {
                    if (loginresponse.res == "success") {
                        // A "success" reply must carry at least one user in data; otherwise
                        // data[0] throws. The user is saved before MainActivity starts, so that
                        // screen can read it.
                        CommonSharedPref(this@RegisterActivity).saveuser(loginresponse.data[0])
                        startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                        finish()
                    } else {
                        Toast.makeText(this@RegisterActivity, "Registration failed", Toast.LENGTH_SHORT).show()
                    }
                }

                // The callback's error text is shown as is.
                override fun onFailure(error: String) {
                    Toast.makeText(this@RegisterActivity, error, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
