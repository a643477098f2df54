/*
 * Holds the title, message, type and event id of one queued popup.
 */
package app.map;

public class Alert {
		public String title;
		public String message;
		public String bundle = "cellbundle";
		public int type;
		public int eventId;
		public Alert( int type)
		{
			this.type = type;
		}
	}
