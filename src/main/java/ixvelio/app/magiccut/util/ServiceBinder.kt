/*
 * A Binder subclass that adds no members of its own.
 */
package ixvelio.app.magiccut.util

import android.os.Binder

class ServiceBinder : Binder()
