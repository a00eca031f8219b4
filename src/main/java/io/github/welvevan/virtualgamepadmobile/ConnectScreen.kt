/*
 * Collects the desktop's address and port for the gamepad. Two text fields hold them as remembered
 * strings, filled once from the DataStore when the screen opens and again by a QR scan. The
 * Connect button parses the port, writes both values to the DataStore and only then navigates. The
 * gamepad screen reads the same two keys, so these keys tie the two screens together. A null
 * navController or dataStore, as in the preview, makes the matching step do nothing.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.navigation.NavHostController
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import io.github.welvevan.virtualgamepadmobile.ui.theme.VirtualGamePadMobileTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The desktop's IP address, kept in the DataStore. */
val IP_ADDRESS = stringPreferencesKey("ip_address")

/** The desktop server's port, kept in the DataStore. */
val PORT = intPreferencesKey("port")

/**
 * Asks for the desktop's IP address and port, typed or scanned from a QR code holding
 * "host:port", keeps them in the DataStore and goes on to the gamepad.
 */
@Composable
fun ConnectMenu(navController: NavHostController?, dataStore: DataStore<Preferences>?) {
    var ipAddress by remember { mutableStateOf("") }
    var port by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // Reads only the first snapshot, once per dataStore, so later edits don't overwrite what the
    // user types. With nothing stored, the fields stay empty.
    LaunchedEffect(dataStore) {
        val preferences = dataStore?.data?.first() ?: return@LaunchedEffect
        preferences[IP_ADDRESS]?.let { ipAddress = it }
        preferences[PORT]?.let { port = it.toString() }
    }

    // The port is what follows the last ':', so an IPv6 address keeps its own colons.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val text = result.contents ?: return@rememberLauncherForActivityResult
        val colon = text.lastIndexOf(':')
        // For "pc:5000" the colon is at 2, giving host "pc" and port "5000". No colon (-1), a
        // colon at the start, or a non-numeric tail leaves both fields as they were.
        if (colon > 0 && text.substring(colon + 1).toIntOrNull() != null) {
            ipAddress = text.substring(0, colon)
            port = text.substring(colon + 1)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = { scanLauncher.launch(ScanOptions()) },
            shape = CircleShape,
            content = ComposableSingletonsConnectScreenKt.scanQrCodeLabel
        )
        // The address is kept as typed; nothing checks its form before it is stored.
        OutlinedTextField(
            value = ipAddress,
            onValueChange = { ipAddress = it },
            label = ComposableSingletonsConnectScreenKt.ipAddressLabel,
            singleLine = true
        )
        OutlinedTextField(
            value = port,
            onValueChange = { port = it },
            label = ComposableSingletonsConnectScreenKt.portLabel,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        // An empty or non-numeric port makes the click do nothing: nothing is stored and the
        // screen stays.
        Button(
            onClick = {
                val portNumber = port.toIntOrNull() ?: return@Button
                // Navigation belongs on the main thread, wherever the edit resumes.
                scope.launch(Dispatchers.Main) {
                    // edit suspends until the new values are written, so the gamepad screen, which
                    // reads the DataStore on entry, sees them. A null dataStore skips saving but
                    // still navigates.
                    dataStore?.edit {
                        it[IP_ADDRESS] = ipAddress
                        it[PORT] = portNumber
                    }
                    // This route must match the gamepad destination registered in MainActivity's
                    // NavHost.
                    navController?.navigate("gamepad")
                }
            },
            shape = CircleShape,
            content = ComposableSingletonsConnectScreenKt.connectLabel
        )
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ConnectMenuPreview() {
    VirtualGamePadMobileTheme(content = ComposableSingletonsConnectScreenKt.connectMenuPreview)
}
