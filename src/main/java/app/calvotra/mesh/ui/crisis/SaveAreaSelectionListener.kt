/*
 * Keeps the zoom list, both spinners, the bounding box and the estimate view from construction,
 * and hands them unchanged to the activity on every selection event.
 */
package app.calvotra.mesh.ui.crisis

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import org.osmdroid.util.BoundingBox

/** Refreshes the size estimate whenever a min/max zoom spinner changes. */
class SaveAreaSelectionListener(
    private val zooms: List<Int>,
    private val spinnerMin: Spinner,
    private val spinnerMax: Spinner,
    private val bb: BoundingBox,
    private val activity: CrisisMapActivity,
    private val textEstimate: TextView,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // Position, view and id are ignored and both spinners are always passed, so one instance
        // can serve the min and the max spinner alike.
        activity.refreshEstimate(
            zooms,
            spinnerMin,
            spinnerMax,
            bb,
            activity,
            textEstimate,
        )
    }

    /**
     * An emptied selection triggers no refresh.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
