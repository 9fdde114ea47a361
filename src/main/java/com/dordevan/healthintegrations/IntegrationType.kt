/*
 * Names the integrations the sync worker accepts, stored and parsed by name.
 */
package com.dordevan.healthintegrations

enum class IntegrationType {
    HEALTH_CONNECT,
}
