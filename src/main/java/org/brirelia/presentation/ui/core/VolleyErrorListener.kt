/*
 * Abstract Volley error listener; subclasses supply onErrorResponse.
 */
package org.brirelia.presentation.ui.core

import com.android.volley.Response

abstract class VolleyErrorListener : Response.ErrorListener
