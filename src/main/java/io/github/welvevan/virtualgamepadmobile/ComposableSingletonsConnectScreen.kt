package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsConnectScreenKt {
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Scan QR Code")
  }

  internal val lambda_2: @Composable () -> Unit = {
    Text("IP Address")
  }

  internal val lambda_3: @Composable () -> Unit = {
    Text("Port")
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Connect")
  }

  /**
   * Both arguments are null, so ConnectMenu's navController and dataStore parameters must accept
   * null.
   */
  internal val lambda_5: @Composable () -> Unit = {
    ConnectMenu(
      navController = null,
      dataStore = null
    )
  }
}
