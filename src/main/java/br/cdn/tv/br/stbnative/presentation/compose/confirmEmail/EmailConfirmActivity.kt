/*
 * Activity whose behaviour all comes from its base class, marked for Hilt injection.
 */
package br.cdn.tv.br.stbnative.presentation.compose.confirmEmail

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EmailConfirmActivity : Hilt_EmailConfirmActivity()
