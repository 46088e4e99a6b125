// Stand-in for the UPI payment library (billing, not served here): only what the add-money screens
// call. A payment answers unpaid (cancelled) unless a test's own call to approveNextPayment has made
// the next one succeed with that transaction id.
package dev.shreyaspatil.easyupipayment

import android.app.Activity
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import dev.shreyaspatil.easyupipayment.model.TransactionDetails
import dev.shreyaspatil.easyupipayment.model.TransactionStatus

class EasyUpiPayment private constructor(val paymentApp: PaymentApp, val amount: String) {
    private var listener: PaymentStatusListener? = null

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    fun startPayment() {
        lastPayment = this
        val transactionId = approvedTransactionId
        approvedTransactionId = null
        if (transactionId == null) listener?.onTransactionCancelled()
        else listener?.onTransactionCompleted(TransactionDetails(transactionId, "00", TransactionStatus.SUCCESS))
    }

    class Builder(private val activity: Activity) {
        private var paymentApp = PaymentApp.ALL
        private var amount = ""
        fun with(paymentApp: PaymentApp) = apply { this.paymentApp = paymentApp }
        fun setPayeeVpa(vpa: String) = this
        fun setPayeeName(name: String) = this
        fun setTransactionId(id: String) = this
        fun setTransactionRefId(refId: String) = this
        fun setPayeeMerchantCode(code: String) = this
        fun setDescription(description: String) = this
        fun setAmount(amount: String) = apply { this.amount = amount }
        fun build() = EasyUpiPayment(paymentApp, amount)
    }

    companion object {
        private var approvedTransactionId: String? = null

        /** The last payment started, as the UPI app would have received it. */
        var lastPayment: EasyUpiPayment? = null
            private set

        @JvmStatic
        fun approveNextPayment(transactionId: String) {
            approvedTransactionId = transactionId
        }
    }
}
