package com.dordevan.healthplan.data.model.ui;

/**
 * Immutable snapshot of what the partner asks of stage three. The Boolean fields can be null
 * (not said), so unbox them only after a null check.
 */
public final class PlanUiState {
    private final boolean verified;
    private final Boolean dataSharingRequired;
    private final String partnerName;
    private final Boolean hipaaRequired;
    private final int partnerId;
    private final Boolean pinRequired;

    public PlanUiState(
            boolean verified,
            Boolean dataSharingRequired,
            String partnerName,
            Boolean hipaaRequired,
            int partnerId,
            Boolean pinRequired
    ) {
        this.verified = verified;
        this.dataSharingRequired = dataSharingRequired;
        this.partnerName = partnerName;
        this.hipaaRequired = hipaaRequired;
        this.partnerId = partnerId;
        this.pinRequired = pinRequired;
    }

    public boolean isVerified() {
        return verified;
    }

    public Boolean getIsDataSharingRequired() {
        return dataSharingRequired;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public Boolean getIsHipaaRequired() {
        return hipaaRequired;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public Boolean getIsPinRequired() {
        return pinRequired;
    }
}
