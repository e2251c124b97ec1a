/*
 * Reads a parcel into a zbu by walking field headers up to the end offset from
 * ParcelUtil.validateHeader; only field 1, a Credential, is kept.
 */
package credentials.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbu;

import parcels.ParcelUtil;

@SuppressWarnings("unused")
public final class CredentialInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		final int end = ParcelUtil.validateHeader(parcel);
		
		Credential credential = null;
		
		while (parcel.dataPosition() < end) {
			final int header = parcel.readInt();
			
			// The field id is the header's low 16 bits. A later field 1 overwrites an earlier one,
			// and with no field 1 the zbu gets a null credential.
			switch ((char) header) {
				case 1:
					credential = ParcelUtil.createParcelable(parcel, header, Credential.CREATOR);
					break;
				
				default:
					ParcelUtil.skipUnknownField(parcel, header);
			}
		}
		
		ParcelUtil.ensureAtEnd(parcel, end);
		
		return new zbu(credential);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zbu[size];
	}
}
