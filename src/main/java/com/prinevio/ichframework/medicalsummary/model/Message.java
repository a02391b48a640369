package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The patient profile of the medical summary ("message" of the profile response); passed to the edit screen.
 */
public class Message implements Serializable {
    private String firstName;
    private String lastName;
    private String nickName;
    private String mrn;
    private String patientId;
    private String maritalStatus;
    private String gender;
    private String dob;
    private String age;
    private String careLevel;
    private boolean ccmEligible;
    private CcmComplex ccmComplex;
    private Map<String, String> preferredLanguages;
    private Map<String, String> ethnicity;
    private Map<String, String> race;
    private String height;
    private String weight;
    private String bmi;
    private String tobacco;
    private InsuranceInfo insuranceInfo;
    private List<PharmacyInfo> pharmacyInfo;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMrn() {
        return mrn;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getCareLevel() {
        return careLevel;
    }

    public boolean isCcmEligible() {
        return ccmEligible;
    }

    public CcmComplex getCcmComplex() {
        return ccmComplex;
    }

    public Map<String, String> getPreferredLanguages() {
        return preferredLanguages;
    }

    public Map<String, String> getEthnicity() {
        return ethnicity;
    }

    public Map<String, String> getRace() {
        return race;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBmi() {
        return bmi;
    }

    public String getTobacco() {
        return tobacco;
    }

    public InsuranceInfo getInsuranceInfo() {
        return insuranceInfo;
    }

    public List<PharmacyInfo> getPharmacyInfo() {
        return pharmacyInfo;
    }

    /**
     * The patient's insurance.
     */
    public static class InsuranceInfo implements Serializable {
        private String provider;
        private String planName;
        private String groupNumber;
        private String policyNumber;

        public String getProvider() {
            return provider;
        }

        public String getPlanName() {
            return planName;
        }

        public String getGroupNumber() {
            return groupNumber;
        }

        public String getPolicyNumber() {
            return policyNumber;
        }
    }

    /**
     * One of the patient's pharmacies.
     */
    public static class PharmacyInfo implements Serializable {
        private String name;
        private String address;
        private String phone;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }
}
