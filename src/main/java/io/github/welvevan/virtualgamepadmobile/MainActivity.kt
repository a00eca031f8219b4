/*
 * Hosts the whole app in one activity. A NavHost switches among the menu, the connect screen and
 * the gamepad by route string, and the app's DataStore is passed to both screens, so the saved
 * address reaches the gamepad.
 */
package io.github.welvevan.virtualgamepadmobile

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import io.github.welvevan.virtualgamepadmobile.ui.theme.VirtualGamePadMobileTheme

/**
 * The one preferences DataStore of the app; it keeps the address and port of the desktop.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            VirtualGamePadMobileTheme {
                val navController = rememberNavController()
                // Screen size in dp, passed to the gamepad so it can size the sticks to fit.
                val configuration = LocalConfiguration.current
                // Routes are plain strings; those passed to navigate elsewhere must match these
                // exactly.
                NavHost(navController = navController, startDestination = "main_menu") {
                    composable("main_menu") { MainMenu(navController) }
                    // dataStore is the Context extension on this activity, so both screens get the
                    // same store.
                    composable("connect_screen") { ConnectMenu(navController, dataStore) }
                    composable("gamepad") {
                        GamePad(
                            configuration.screenWidthDp.toFloat(),
                            configuration.screenHeightDp.toFloat(),
                            dataStore
                        )
                    }
                }
            }
        }
    }
}
