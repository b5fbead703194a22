// Stand-in for the platform maker's API-status annotations.
package org.jetbrains.annotations

object ApiStatus {
  annotation class Internal
}
