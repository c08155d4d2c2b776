package co.valmera.app.ui.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical layout of the app's long lists (the cards list).
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context)
