package com.selvoto.in.serverrequests;

/**
 * List URLs of the member. Each ends in an open query, so callers append "&page=..&size=..".
 */
public class ServerRequests {
    public static final String GetReports = "https://health-portal.example/api/member-report?";
    public static final String GetTransactions = "https://health-portal.example/api/member-txn?";
}
