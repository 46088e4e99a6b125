// Stand-in for the UPI payment library (see stubs/upi/.../EasyUpiPayment.kt).
package dev.shreyaspatil.easyupipayment.model

enum class PaymentApp { ALL, BHIM_UPI, GOOGLE_PAY, PAYTM, PHONE_PE }

enum class TransactionStatus { FAILURE, SUCCESS, SUBMITTED }

class TransactionDetails(
    val transactionId: String?,
    val responseCode: String?,
    val transactionStatus: TransactionStatus
)
