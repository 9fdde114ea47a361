package com.dordevan.healthplan.data.model.ui;

/**
 * Immutable snapshot of plan screen state. The three Boolean fields can be null, so unbox them
 * only after a null check.
 */
public final class PlanUiState {
    private final boolean loading;
    private final String title;
    private final int count;
    private final Boolean enabled;
    private final Boolean selected;
    private final Boolean dismissed;

    /**
     * The parameter order differs from the field order, so check positions when calling.
     */
    public PlanUiState(
            boolean loading,
            Boolean enabled,
            String title,
            Boolean selected,
            int count,
            Boolean dismissed
    ) {
        this.loading = loading;
        this.enabled = enabled;
        this.title = title;
        this.selected = selected;
        this.count = count;
        this.dismissed = dismissed;
    }

    public Boolean getSelected() {
        return selected;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getDismissed() {
        return dismissed;
    }

    public boolean isLoading() {
        return loading;
    }
}
