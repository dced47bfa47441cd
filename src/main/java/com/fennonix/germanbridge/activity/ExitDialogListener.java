/*
 * When the exit dialog's positive button is pressed, snapshots the game engine state into a new
 * Bundle, hands it to MainMenu for Continue, then closes the game.
 */
package com.fennonix.germanbridge.activity;

import android.content.DialogInterface;
import android.os.Bundle;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final GameMain game;

    ExitDialogListener(GameMain game) {
        this.game = game;
    }

    @Override
    public final void onClick(DialogInterface dialog, int btnVal) {
        // Any other button leaves the game running.
        if (btnVal == DialogInterface.BUTTON_POSITIVE) {
            game.savedState = new Bundle();
            game.gameView.engine.saveState(game.savedState);
            // MainMenu copies this Bundle into preferences in its onPause.
            MainMenu.setSavedState(game.savedState);
            game.finish();
        }
    }
}
