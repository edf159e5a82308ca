package io.magic.views.recycler

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** The sticker board's grid: four columns, each row as tall as its items. */
class FlexGridLayoutManager : StaggeredGridLayoutManager(4, VERTICAL)
