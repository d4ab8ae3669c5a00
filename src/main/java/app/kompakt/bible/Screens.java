/*
 * Creates one Nav per ViewModel and exposes that same instance to all readers.
 */
package app.kompakt.bible;

import androidx.lifecycle.ViewModel;

import app.kompakt.bible.ui.Nav;

// Holds the navigation state in a ViewModel so it survives configuration changes.
public final class Screens extends ViewModel {
    public final Nav nav = new Nav();
}
