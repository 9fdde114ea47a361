package com.britezo.layoutapi.presentation.viewmodel

/** The view models of a server-made screen: its list rows and its extra elements. */
class ChecklistRenderResult(val items: List<OviaElement>, val extra: List<OviaElement>)
