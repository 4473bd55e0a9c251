/*
 * Orders JSON records by Dm.diffDays of each record's Dm.due value, smallest first.
 */
package app.lorsalix

import org.json.JSONObject

internal class HomeSortComparator : Comparator<JSONObject> {
    override fun compare(a: JSONObject, b: JSONObject): Int = compareValues(Dm.diffDays(Dm.due(a)), Dm.diffDays(Dm.due(b)))
}
