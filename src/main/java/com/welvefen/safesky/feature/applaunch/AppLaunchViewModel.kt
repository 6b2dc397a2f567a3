/*
 * A ViewModel that only holds an AppRepository and defines no behavior.
 */
package com.welvefen.safesky.feature.applaunch

import androidx.lifecycle.ViewModel

import repository.AppRepository

class AppLaunchViewModel(
    val appRepository: AppRepository
): ViewModel() {
}
