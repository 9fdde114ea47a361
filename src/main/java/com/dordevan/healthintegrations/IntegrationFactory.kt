/*
 * Turns an IntegrationType into a new HealthIntegrationsService; the single branch means each call
 * builds a fresh HealthConnectIntegration.
 */
package com.dordevan.healthintegrations

import com.dordevan.healthintegrations.healthconnect.HealthConnectIntegration

class IntegrationFactory {

    fun createIntegration(type: IntegrationType): HealthIntegrationsService {
        return when (type) {
            IntegrationType.HEALTH_CONNECT -> {
                HealthConnectIntegration()
            }
        }
    }
}
