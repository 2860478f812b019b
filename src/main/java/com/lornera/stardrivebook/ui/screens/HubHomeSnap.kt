/*
 * Suspends and returns whatever Snap the load call produces.
 */
package com.lornera.stardrivebook.ui.screens

private suspend fun hubHomeSnap(): Snap = load()
