/*
 * Shows the menu demo Compose screen, handing it a view model scoped to this activity so it
 * survives configuration changes.
 */
package com.welvefen.safesky.core.debug.demo.menu

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import unnamed.BaseActivity
import unnamed.MenuDemoScreen
import unnamed.MenuDemoViewModel

/** 菜单组件演示页。 */
class MenuDemoActivity : BaseActivity() {

    private val viewModel: MenuDemoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MenuDemoScreen(viewModel) }
    }
}
