/*
 * Gives each controller button its own power-of-two value, so that several pressed buttons can be
 * ORed into one int mask; None is zero.
 */
package io.github.welvevan.VGP_Data_Exchange;

public enum GameButtons {
    None(0),
    Menu(1),
    View(2),
    A(4),
    B(8),
    X(16),
    Y(32),
    DPadUp(64),
    DPadDown(128),
    DPadLeft(256),
    DPadRight(512),
    LeftShoulder(1024),
    RightShoulder(2048),
    LeftThumbstick(4096),
    RightThumbstick(8192);

    private final int value;


    GameButtons(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
