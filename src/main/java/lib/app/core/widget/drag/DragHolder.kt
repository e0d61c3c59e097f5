package lib.app.core.widget.drag

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid cell that PhotoDispatcher can pick up and move.
 */
open class DragHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
