// Stand-in for the obfuscated settings module of the dependency component.
package d8

class SettingsModule
