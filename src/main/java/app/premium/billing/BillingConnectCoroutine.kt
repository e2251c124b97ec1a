package app.premium.billing

import app.premium.client.BillingConnection
import app.premium.client.BillingConnectionListener
import com.android.billingclient.api.c_2
import kotlinx.coroutines.suspendCancellableCoroutine

// Starts the billing client connection and suspends until the listener
// resumes with the connection result.
suspend fun connectResult(
    connection: BillingConnection
): Any? = suspendCancellableCoroutine { cont ->
    (connection.client as c_2).i(BillingConnectionListener(cont))
}
