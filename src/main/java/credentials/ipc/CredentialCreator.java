/*
 * Rebuilds a zbp from a parcel by scanning field headers up to the end position returned by
 * ParcelUtil.validateHeader. It keeps the Credential from field 1 and skips all other fields.
 */
package credentials.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbp;

import parcels.ParcelUtil;

@SuppressWarnings("unused")
public final class CredentialCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		final int end = ParcelUtil.validateHeader(parcel);
		
		Credential credential = null;
		
		while (parcel.dataPosition() < end) {
			final int header = parcel.readInt();
			
			// Casting to char keeps the low 16 bits of the header as the field id; if no field 1
			// is present, the credential stays null.
			switch ((char) header) {
				case 1:
					credential = ParcelUtil.createParcelable(parcel, header, Credential.CREATOR);
					break;
				
				default:
					ParcelUtil.skipUnknownField(parcel, header);
			}
		}
		
		ParcelUtil.ensureAtEnd(parcel, end);
		
		return new zbp(credential);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zbp[size];
	}
}
