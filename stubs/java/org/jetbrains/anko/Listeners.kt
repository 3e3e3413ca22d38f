// Stand-in for the onClick listener helper of Anko (org.jetbrains.anko), which no package registry serves.
package org.jetbrains.anko

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { l(it) }
