/*
 * Shows a full-screen menu of pill-shaped buttons, stacked in a centered column, whose labels come
 * from string resources in the theme's labelLarge style. The send button moves the passed-in
 * NavHostController to the "connect_screen" route, and the exit button ends the process.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import io.github.welvevan.virtualgamepadmobile.ui.theme.VirtualGamePadMobileTheme
import kotlin.system.exitProcess

/**
 * The main menu of the app.
 */
@Composable
fun MainMenu(
    navController: NavHostController = rememberNavController()
) {
    // Filling the whole screen and centering on both axes puts the buttons in the middle of the
    // display.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The route string must match a destination in the graph this controller hosts, or
        // navigate throws IllegalArgumentException.
        Button(onClick = { navController.navigate("connect_screen") }, shape = CircleShape) {
            Text(
                text = stringResource(id = R.string.main_menu_send_text),
                style = MaterialTheme.typography.labelLarge
            )
        }
        Button(onClick = { }, shape = CircleShape) {
            Text(
                text = stringResource(id = R.string.main_menu_debug),
                style = MaterialTheme.typography.labelLarge
            )
        }
        // This ends the whole process with status 0 at once rather than finishing an activity.
        Button(onClick = { exitProcess(0) }, shape = CircleShape) {
            Text(
                text = stringResource(id = R.string.main_menu_exit),
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * The preview calls MainMenu with its default remembered controller, so it renders without a real
 * navigation graph.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun MainMenuPreview() {
    VirtualGamePadMobileTheme {
        MainMenu()
    }
}
