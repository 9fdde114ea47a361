package food.ui

/** One symptom of the lookup: its name and the page that explains it. */
data class SymptomUiModel(val name: String, val url: String)
