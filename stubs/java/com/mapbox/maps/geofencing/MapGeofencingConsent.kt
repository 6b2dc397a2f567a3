// Stand-in for the Mapbox Maps SDK (not served here): the app only names this type.
package com.mapbox.maps.geofencing

interface MapGeofencingConsent
