/*
 * Carries the relation type that the entry row passes on when clicked.
 */
package com.syvolio.live.profile.holder

class NonexistentUserEnterViewModel(val relationType : RelationType)
