// Stand-in for the Firebase SDK entry object (no Firebase service is reachable here).
package com.google.firebase

object Firebase
