-- The web site's own H2 database "main" (data source "main" in config/datasource.xml, ${APP_DIR}data/web):
-- the site properties that XwebWebSetup loads for each config/site/*.yml (WbsvSitePropertyDAO), here site 2021.
-- The table is the one XsysDataSourceUpdater_sv12 creates in the desktops' main database.
-- Create it once from the repository root:
--   ./run.sh org.h2.tools.RunScript -url jdbc:h2:file:./app/data/web -user sa -script app/config/sql/web.sql
CREATE TABLE wbsv_site_property (id INTEGER NOT NULL, key_ VARCHAR(255) NOT NULL, value_ TEXT, CONSTRAINT wbsv_site_property__k01 PRIMARY KEY (id, key_));

INSERT INTO wbsv_site_property (id, key_, value_) VALUES
 (2021, 'siteName', 'talrilia'),
 (2021, 'catchphrase', 'members site'),
 (2021, 'copyright', '(c) talrilia'),
 (2021, 'homePath', 'login'),
 (2021, 'function', '(member),(shop),(point),(attendance),(matching)'),
 (2021, 'about', 'About this site.'),
 (2021, 'access', '127.0.0.1'),
 (2021, 'accessMapLink', ''),
 (2021, 'termsOfService', 'Terms of service.'),
 (2021, 'privacyPolicy', 'Privacy policy.'),
 (2021, 'attendanceStartTime', '0900'),
 (2021, 'attendanceEndTime', '1800'),
 (2021, 'mailSenderAddress', 'webmaster@localhost'),
 (2021, 'mailSenderPersonal', 'talrilia'),
 (2021, 'mailSenderUserName', ''),
 (2021, 'mailSenderPassword', ''),
 (2021, 'mailDestination', 'webmaster@localhost'),
 (2021, 'mailSubjectPrefix', '[talrilia]'),
 (2021, 'mail.smtp.host', '127.0.0.1'),
 (2021, 'mail.smtp.port', '2525'),
 (2021, 'mail.smtp.auth', 'false'),
 (2021, 'mail.smtp.starttls.enable', 'false'),
 (2021, 'mail.smtp.timeout', '10000'),
 -- the stand-ins in stubs/standin for Square's payment API and the NLP server (see README "Stand-ins")
 (2021, 'squareUrl', 'http://127.0.0.1:8902'),
 (2021, 'nlpRestUrl', 'http://127.0.0.1:8901/post');

-- The matching profile's question sets (wbs1_question.set_id) by sex (XwebQuestionUtil.QuestionId).
INSERT INTO wbsv_site_property (id, key_, value_) VALUES
 (2021, 'x_questionId_m', '1'),
 (2021, 'x_questionId_f', '2');
