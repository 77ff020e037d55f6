/*
 * Wraps the inflated activity_main DrawerLayout and looks up its five child views once, when
 * constructed.
 */
package br.cdn.tv.br.stbnative.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import br.cdn.tv.br.stbnative.R

/** The views of layout activity_main: the player frame and the drawer with the menu and sub-menu. */
class ActivityMainBinding(val drawerLayout: DrawerLayout) {
    val contentFrame: FrameLayout = drawerLayout.findViewById(R.id.content_frame)
    val menuButton: Button = drawerLayout.findViewById(R.id.menu_button)
    val channelTitle: TextView = drawerLayout.findViewById(R.id.channel_title)
    val menuList: RecyclerView = drawerLayout.findViewById(R.id.menu_list)
    val subMenu: RecyclerView = drawerLayout.findViewById(R.id.sub_menu)

    companion object {
        // Inflates with no parent, so the root's own layout params are not applied; the caller
        // attaches the root, as MainActivity does with setContentView.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as DrawerLayout)
    }
}
