/*
 * Base that PlatformHandler.callPlugin reaches by reflection, so a subclass must also offer a
 * static getInstance.
 */
package com.jallatro.game.plugins;

import java.util.Vector;

public abstract class Plugin {

	public abstract void execute(String funcName, Vector params);
}
