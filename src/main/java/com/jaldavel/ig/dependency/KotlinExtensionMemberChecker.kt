/*
 * Declares an internal yes-or-no test on PSI elements that carry modifier lists.
 */
package com.jaldavel.ig.dependency

import com.intellij.psi.PsiModifierListOwner

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface KotlinExtensionMemberChecker {
  fun check(target: PsiModifierListOwner): Boolean
}
