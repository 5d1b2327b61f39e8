/*
 * Holds optional search filters: title, date range, city id, category ids and company, each
 * nullable.
 */
package org.brirelia.presentation.ui.features.search.entity

data class SearchParameters(
    var title: String? = null,
    var dateFrom: String? = null,
    var dateTo: String? = null,
    var cityId: Int? = null,
    var categoryList: MutableList<Int>? = null,
    val company: String? = null
)
