/*
 * Holds per-property results from a save or update call and turns them into one outcome. Only the
 * first entry of the list decides success and supplies the error message; later entries are kept
 * but ignored by these two checks.
 */
package com.britezo.ovia.model;

import java.util.List;

public class PropertiesStatus {

    /**
     * Must not be null; isSuccess and getErrorMessage call isEmpty on it.
     */
    private List<Status> propertiesStatus;

    public PropertiesStatus(List<Status> propertiesStatus) {
        this.propertiesStatus = propertiesStatus;
    }

    public List<Status> getPropertiesStatus() {
        return propertiesStatus;
    }

    /**
     * Success needs a non-empty list whose first status equals "ok" ignoring case, so [ok, error]
     * counts as success and an empty list as failure; a null first status throws.
     */
    public boolean isSuccess(){
        if(!propertiesStatus.isEmpty() && propertiesStatus.get(0).getStatus().equalsIgnoreCase(Status.SUCCESS_STATUS)){
            return true;
        }
        return false;
    }

    /**
     * Returns the first entry's message even when that entry succeeded, and "" for an empty list.
     */
    public String getErrorMessage(){
        if(!propertiesStatus.isEmpty()){
            return propertiesStatus.get(0).getMessage();
        }
        return "";
    }

    public static class Status{
        /**
         * Compared ignoring case, so "OK" and "Ok" also count as success.
         */
        private static String SUCCESS_STATUS = "ok";

        private String property;
        private String status;
        private String message;

        public Status(String property, String status, String message) {
            this.property = property;
            this.status = status;
            this.message = message;
        }

        public String getProperty() {
            return property;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Throws if status is null.
         */
        public boolean isSuccess(){
            return status.equalsIgnoreCase(SUCCESS_STATUS);
        }
    }


}
