/*
 * Exposes the ykxjlib AppInitImpl unchanged under this plugin's package.
 */
package com.zalrevio.plugin.ydxj;

public class AppInitImpl extends com.zalrevio.ykxjlib.AppInitImpl {
}
