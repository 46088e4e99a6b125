/*
 * Runs a two-step login: Google sign-in through Firebase, then an OTP sent to the typed mobile
 * number and checked through ApiCall, then a server lookup that opens MainActivity or
 * RegisterActivity, or reports a blocked account. Control moves through callbacks: the next button
 * starts the Google intent, onActivityResult hands the token to firebaseAuthWithGoogle, and that
 * calls sendotp. The session id sendotp stores in sessionid_ is what verifotp sends, and a passed
 * check leads to CheckFirebaseinServer. The login, OTP and progress layouts are shown or hidden at
 * each step, and a saved user is re-checked at startup.
 */
package com.example.garudaking.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.chaos.view.PinView
import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.ApiService
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.Api.loginresponse
import com.example.garudaking.Api.whatsappRes
import com.example.garudaking.R
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.DataX
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

class LoginActivity : AppCompatActivity() {
    private lateinit var nextButton: MaterialButton
    lateinit var auth:FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Request code matched in onActivityResult so that only the Google sign-in result is handled.
     */
    private val RC_SIGN_IN = 9001
    private lateinit var mobileNumberEditText: TextInputEditText
    /**
     * Filled by a successful sendotp; verifotp passes whatever it holds to checkotp, so the send
     * must finish before verifying.
     */
    private  var sessionid_=""
    private lateinit var ApiService:ApiService
    private lateinit var ApiCall:ApiCall
    private lateinit var imgLogo: ImageView
    private lateinit var titleText: TextView
    private lateinit var loginll: LinearLayout
    private lateinit var whatsappHelpCard: MaterialCardView
    private lateinit var whatsappNumber: TextView

    private lateinit var otpll: LinearLayout
    private lateinit var mobileNumberOtp: TextView
    private lateinit var verifyll: LinearLayout
    private lateinit var otpLinearLayout: LinearLayout
    private lateinit var verifyOtpButton: MaterialButton
    private lateinit var pinView: PinView
    private lateinit var progress: ProgressBar
    /**
     * Mobile number from the edit text; it goes to sendotp, to the server lookup, and as the
     * "mobile" extra to RegisterActivity.
     */
    var number:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate; verifotp later reads currentUser from it.
        auth= FirebaseAuth.getInstance()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initview()
        ApiCall=com.example.garudaking.Api.ApiCall()

        // With a saved user, the stored mobile number is re-checked on the server: status "0"
        // shows a blocked message, any other status opens MainActivity, and a failure leaves the
        // login screen as it is.
        val commonSharedPref = CommonSharedPref(this)
        var dataX : DataX? = commonSharedPref.getuser()
        if (dataX != null){
            ApiCall.Login(commonSharedPref.getuser()!!.pMobile,object :loginresponse{
                override fun onSucess(LoginRes:com.example.garudaking.model.loginresponse) {
                    // Only the first entry of the returned data list is looked at.
                    var data = LoginRes.data[0]
                    if (data.status.equals("0")){
                        Toast.makeText(this@LoginActivity,"Your Account is blocked",
                            Toast.LENGTH_SHORT).show()
                    }else{
                        gotomain()
                    }

                }

                override fun onFailure(Failure: String) {
                }

            })
        }

        // Configure Google Sign-In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // Captures the number, then starts Google sign-in; the OTP is sent only after that result
        // returns.
        nextButton.setOnClickListener {
            number=mobileNumberEditText.text.toString()
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        verifyOtpButton.setOnClickListener {
            var opt=pinView.text.toString()
            // Only an empty pin is rejected. The button and pin view are hidden behind the
            // progress bar until a failure callback restores them.
            if (opt.length>0){
                verifotp()
                verifyOtpButton.visibility= View.GONE
                pinView.visibility=View.GONE
                progress.visibility=View.VISIBLE
            }else{
                Toast("Please Enter Otp")
            }
        }

        // Fills the help number from the server; on failure the text view keeps its layout value.
        ApiCall.whatasapp(object : whatsappRes {
            override fun onSucess(whatsapp: String) {
                whatsappNumber.text=whatsapp
            }

            override fun onFailure(Failure: String) {
            }

        })
        whatsappHelpCard.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The link is built from the text view's content at click time, so it uses the server
            // number only once that call has succeeded.
            val url = "https://api.whatsapp.com/send?phone="+whatsappNumber.text
            intent.setData(Uri.parse(url))
            startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, which is only logged; the
                // account and its idToken are asserted non-null.
                val account = task.getResult(ApiException::class.java)!!
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                Log.w("Login", "Google sign in failed", e)
            }
        }
    }

    /**
     * Exchanges the Google id token for a Firebase credential. On success it sends the OTP and
     * switches to the OTP section, keeping otpLinearLayout hidden until sendotp reports success;
     * on failure it only logs and the login layout stays.
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.d("Login", "signInWithCredential:success")
                    val user = FirebaseAuth.getInstance().currentUser
                    // Re-read here, so an edit made after pressing next is the number that gets
                    // the OTP.
                    number=mobileNumberEditText.text.toString()
                    sendotp(number)
                    mobileNumberOtp.setText(number)
                    loginll.visibility = View.GONE
                    otpll.visibility = View.VISIBLE
                    verifyll.visibility = View.VISIBLE
                    otpLinearLayout.visibility = View.GONE
                } else {
                    Log.w("Login", "signInWithCredential:failure", task.exception)
                }
            }
    }

    private fun verifotp() {
        // Sends the stored session id with the entered pin. A pass moves on to the server lookup
        // for the number; a failure toasts the message and restores the button and pin view.
        ApiCall.checkotp(sessionid_,pinView.text.toString(),object : ApiCall.otpresponse{
            override fun onSiuccess(sessionId: String) {
                var user = auth.currentUser
                var sessionid=user!!.uid
                Log.d("Otp_verified",number)
                CheckFirebaseinServer(number)

            }

            override fun onFailure(failure: String) {
                Toast.makeText(applicationContext,failure,Toast.LENGTH_SHORT).show()
                verifyOtpButton.visibility= View.VISIBLE
                pinView.visibility=View.VISIBLE
                progress.visibility=View.GONE
            }

        })
    }

    /**
     * On success, keeps the returned session id for verifotp, shows otpLinearLayout and hides
     * verifyll; on failure it only toasts.
     */
    private fun sendotp(Number:String) {
        Log.d("otp","send_otp")
            ApiCall.sendotp(Number,object : ApiCall.otpresponse{
            override fun onSiuccess(sessionId: String) {
                sessionid_=sessionId
                otpLinearLayout.visibility=View.VISIBLE
                verifyll.visibility=View.GONE
            }

            override fun onFailure(failure: String) {
                Toast.makeText(applicationContext,failure,Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Receives the mobile number, as both callers here pass number, and uses its own new ApiCall
     * instance. res "failure" means no account and leads to registration. Status "0" shows the
     * blocked message and returns the screen to the mobile-number step; otherwise the user is
     * saved, which lets the startup check find them next time, and MainActivity opens.
     */
    private fun CheckFirebaseinServer(user_f_id: String) {
        var ApiCall: com.example.garudaking.Api.ApiCall =com.example.garudaking.Api.ApiCall()
        ApiCall.Login(user_f_id,object : loginresponse{
            override fun onSucess(LoginRes: com.example.garudaking.model.loginresponse) {
                if (LoginRes.res.equals("failure")){
                    gotoRegister(user_f_id)
                }else{
                    var csp = CommonSharedPref(this@LoginActivity)
                    var data = LoginRes.data[0]
                    if (data.status.equals("0")){
                        Toast.makeText(this@LoginActivity,"Your Account is blocked",
                            Toast.LENGTH_SHORT).show()
                        loginll.visibility= View.VISIBLE
                        otpll.visibility=View.GONE
                        verifyll.visibility=View.GONE
                        otpLinearLayout.visibility=View.GONE
                        progress.visibility=View.GONE

                    }else{
                        csp.saveuser(data)
                        gotomain()
                    }

                }
            }

            override fun onFailure(Failure: String) {
                Toast(Failure)
                verifyOtpButton.visibility= View.VISIBLE
                pinView.visibility=View.VISIBLE
                progress.visibility=View.GONE

            }

        })
    }

    /**
     * finish removes this screen, so back from MainActivity does not return to login.
     */
    private fun gotomain() {
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }

    /**
     * Both extras carry the mobile number as called here; this activity is not finished, so back
     * returns to it.
     */
    private fun gotoRegister(user_f_id: String) {
        var intent = Intent(this,RegisterActivity::class.java)
        intent.putExtra("fid",user_f_id)
        intent.putExtra("mobile",number)
        startActivity(intent)

    }

    /**
     * Named like the Toast class; calls such as Toast.makeText still resolve to the class, while
     * Toast(s) calls this helper, which also logs the text.
     */
    private fun Toast(s: String) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
        Log.d("Message",s)
    }

    /**
     * Must run after setContentView and before any listener is set, since every lateinit view is
     * bound here.
     */
    private fun initview() {
        progress=findViewById(R.id.progrssbar)
        imgLogo = findViewById(R.id.imgLogo)
        titleText = findViewById(R.id.titleText)
        loginll = findViewById(R.id.loginll)

        mobileNumberEditText = findViewById(R.id.mobile_number)
        nextButton = findViewById(R.id.next_number)
        whatsappHelpCard = findViewById(R.id.whatsapp_help)
        whatsappNumber = findViewById(R.id.whatsappNumber)

        otpll = findViewById(R.id.otpll)
        mobileNumberOtp = findViewById(R.id.mobile_number_otp)
        verifyll = findViewById(R.id.verifyll)
        otpLinearLayout = findViewById(R.id.otpllmain)
        pinView = findViewById(R.id.pinview)
        verifyOtpButton = findViewById(R.id.verifyOtp)

        ApiService= RetrofitBuilder.apiService

    }


}
