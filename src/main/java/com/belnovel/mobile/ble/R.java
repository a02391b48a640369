package com.belnovel.mobile.ble;

public final class R {
    private R() {
    }

    public static final class string {
        public final static int APIErrorCodeInvalidRecordType = 2131820545;
        public final static int APIErrorCodeInvalidRecords = 2131820546;
        public final static int APIErrorCodeMismatchedRecordTypes = 2131820547;
        public final static int APIErrorCodeMissingRecord = 2131820548;
        public final static int APIErrorCodeMissingRecordID = 2131820549;
        public final static int BelnovelErrorUnknown = 2131820683;
        public final static int BelnovelErrorNone = 2131820682;
        public final static int BelnovelErrorInvalidPin = 2131820681;
        public final static int AuthorizationNewUserUrl = 2131820555;
        public final static int ReadingTimeout = 2131820638;
        public final static int PairingFailure = 2131820625;
        public final static int NoUser = 2131820614;
        public final static int NoReading = 2131820613;
        public final static int InvalidPermissions = 2131820605;
        public final static int ConnectionTimeout = 2131820565;
        public final static int ConnectionFailure = 2131820564;
        public final static int CommunicationFailure = 2131820562;
        public final static int BluetoothTurnedOff = 2131820557;
        public final static int Duplicate = 2131820585;
        public final static int error_code_cancelled = 2131821388;
        public final static int app_name = 2131820874;

        private string() {
        }
    }
}
