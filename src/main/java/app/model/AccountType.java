package app.model;

/**
 * The type of the account that is logged in: only the domain's master account administers it.
 */
public enum AccountType
{
		MASTER_TIEPHONE_ACCOUNT,
		SUB_TIEPHONE_ACCOUNT
}
