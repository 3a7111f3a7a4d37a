/*
 * Holds one user account read from SOAP. Identity rests only on id and userName, which equals,
 * hashCode and compareTo all use, while the flags and tag are plain data.
 */
package app.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class UserAccount implements Serializable,
				Comparable<UserAccount>
{
		/**
		 * The Boolean wrappers can be null when an instance is built directly rather than through
		 * fromSoap.
		 */
		private Boolean deletedAccount;
		private String displayName;
		private Boolean enabled;
		private Integer id;
		private Boolean placeholder;
		private String tag;
		private String userName;

		public UserAccount()
		{
		}

		/**
		 * Package-private setters like this one leave only setTag and setEnabled open to code
		 * outside app.model.
		 */
		void setDeletedAccount(Boolean deletedAccount)
		{
				this.deletedAccount = deletedAccount;
		}

		public void setTag(String tag)
		{
				this.tag = tag;
		}

		void setDisplayName(String displayName)
		{
				this.displayName = displayName;
		}

		void setUserName(String userName)
		{
				this.userName = userName;
		}

		/**
		 * Hashes only id and userName to match equals, so accounts that differ only in flags or
		 * tag hash alike and count as equal.
		 */
		@Override
		public int hashCode()
		{
				final int prime = 31;
				int result = 1;
				result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
				result = prime * result
								+ ((this.userName == null) ? 0 : this.userName.hashCode());
				return result;
		}

		@Override
		public boolean equals(Object obj)
		{
				if (this == obj)
						return true;
				if (obj == null)
						return false;
				if (getClass() != obj.getClass())
						return false;
				UserAccount other = (UserAccount) obj;
				if (this.id == null) {
						if (other.id != null)
								return false;
				} else if (!this.id.equals(other.id))
						return false;
				if (this.userName == null) {
						if (other.userName != null)
								return false;
				} else if (!this.userName.equals(other.userName))
						return false;
				return true;
		}

		/**
		 * Orders by userName ignoring case with null names first, then by id with null ids first.
		 * Example: "ann" with id 5 against "Bob" with id 2 is negative from the names alone, while
		 * "ann" with id 5 against "ANN" with id 2 ties on name and then sorts the second first.
		 */
		@Override
		public int compareTo(UserAccount another)
		{
				if (this.equals(another))
						return 0;

				if (this.getUserName() == null
								&& another.getUserName() != null)
						return -1;

				if (this.getUserName() != null
								&& another.getUserName() == null)
						return 1;

				// At this point the names are either both set or both null. Both null counts as a
				// name tie and falls through to the id checks.
				int nameComp = this.getUserName() == null ? 0 : this.getUserName().toLowerCase()
								.compareTo(another.getUserName().toLowerCase());

				if (nameComp != 0)
						return nameComp;

				if (this.getId() == null && another.getId() != null)
						return -1;

				if (this.getId() != null && another.getId() == null)
						return 1;

				int idComp = this.getId().compareTo(another.getId());
				if (idComp != 0)
						return idComp;

				return 0;
		}

		public Boolean getDeletedAccount()
		{
				return this.deletedAccount;
		}

		public Boolean getEnabled()
		{
				return this.enabled;
		}

		public Integer getId()
		{
				return this.id;
		}

		public Boolean getPlaceholder()
		{
				return this.placeholder;
		}

		public String getTag()
		{
				return this.tag;
		}

		public String getUserName()
		{
				return this.userName;
		}

		public void setEnabled(Boolean enabled)
		{
				this.enabled = enabled;
		}

		void setId(Integer id)
		{
				this.id = id;
		}

		void setPlaceholder(Boolean placeholder)
		{
				this.placeholder = placeholder;
		}

		/**
		 * Reads each flag with a default: false for deletedAccount and placeholder, true for
		 * enabled. id, tag and userName are taken as read.
		 */
		public static UserAccount fromSoap(SoapObject so)
		{
				UserAccount account = new UserAccount();
				account.deletedAccount = SoapReader.getBoolean(so,
								"deletedAccount", false);
				account.enabled = SoapReader.getBoolean(so,
								"enabled", true);
				account.id = SoapReader.getInt(so,
								"id");
				account.placeholder = SoapReader.getBoolean(so,
								"placeholder", false);

				account.tag = SoapReader.getString(so, "tag");
				account.userName = SoapReader.getString(so,
								"userName");

				return account;

		}
}
