/*
 * Holds the connect screen's fixed text labels and one preview lambda as object fields, so each
 * lambda is built once and reused.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsConnectScreenKt {
  internal val scanQrCodeLabel: @Composable RowScope.() -> Unit = {
    Text("Scan QR Code")
  }

  internal val ipAddressLabel: @Composable () -> Unit = {
    Text("IP Address")
  }

  internal val portLabel: @Composable () -> Unit = {
    Text("Port")
  }

  internal val connectLabel: @Composable RowScope.() -> Unit = {
    Text("Connect")
  }

  /**
   * Supplies null for both navController and dataStore instead of real instances.
   */
  internal val connectMenuPreview: @Composable () -> Unit = {
    ConnectMenu(
      navController = null,
      dataStore = null
    )
  }
}
