// Stand-in for the OM SDK's service script, the script an OM ad session runs in the ad's web view.
var omidSessionInterface = omidSessionInterface || {};
