package app.midetra.di

import app.midetra.permission.PermissionViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds PermissionViewModel from p1's scope alone; p2 is not read.
 */
object PermissionViewModelDefinition : Function2<a_2, i.b.c.i.a_2, PermissionViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = PermissionViewModel(
            scope = b_2.a(p1)
    )
}
