-- The member site's tables in the site data source (config/site/site.yml dataSourceName: tomcat, ${APP_DIR}data/tomcat,
-- beside the xsod tables of tomcat.sql, which comes first). Columns follow the ORM's rule for the entities of
-- module/wbs1/model, module/conp/model and CmsvMessage (field camelCase to snake_case, primary key from
-- @OrmPersistenceEntity); the article-like tables and cmsv_* share one entity each.
-- Create it once from the repository root, after tomcat.sql:
--   ./run.sh org.h2.tools.RunScript -url jdbc:h2:file:./app/data/tomcat -user sa -script app/config/sql/site.sql

-- Wbs1AccessCount (Wbs1AccessCountDAO)
CREATE TABLE wbs1_access_count (
  key_ VARCHAR,
  count_ BIGINT,
  CONSTRAINT wbs1_access_count__k01 PRIMARY KEY (key_)
);

-- Wbs1Access (Wbs1AccessDAO)
CREATE TABLE wbs1_access (
  access_date INTEGER,
  access_time INTEGER,
  remote_address VARCHAR,
  remote_port INTEGER,
  remote_user VARCHAR,
  request_url VARCHAR,
  referer VARCHAR,
  note_ VARCHAR,
  id BIGINT
);

-- Wbs1Account (Wbs1AccountDAO)
CREATE TABLE wbs1_account (
  login_id VARCHAR,
  person_id BIGINT,
  password_ VARCHAR,
  nickname VARCHAR,
  sex_code VARCHAR,
  authoritys VARCHAR,
  add_datetime TIMESTAMP,
  official_datetime TIMESTAMP,
  temporary_id VARCHAR,
  authentication_code VARCHAR,
  invite_code VARCHAR,
  anti_social_datetime TIMESTAMP,
  note_ VARCHAR,
  CONSTRAINT wbs1_account__k01 PRIMARY KEY (login_id)
);

-- Wbs1Address (Wbs1AddressDAO)
CREATE TABLE wbs1_address (
  id BIGINT,
  person_id BIGINT,
  country_code VARCHAR,
  postal_code VARCHAR,
  prefecture_name VARCHAR,
  city_name VARCHAR,
  town_name VARCHAR,
  house_number VARCHAR,
  house_name VARCHAR,
  status INTEGER,
  CONSTRAINT wbs1_address__k01 PRIMARY KEY (id)
);

-- Wbs1Answer (Wbs1AnswerDAO)
CREATE TABLE wbs1_answer (
  person_id BIGINT,
  question_set_id BIGINT,
  add_datetime TIMESTAMP,
  item_1 VARCHAR,
  item_2 VARCHAR,
  item_3 VARCHAR,
  item_4 VARCHAR,
  item_5 VARCHAR,
  item_6 VARCHAR,
  item_7 VARCHAR,
  item_8 VARCHAR,
  item_9 VARCHAR,
  item_10 VARCHAR,
  item_11 VARCHAR,
  item_12 VARCHAR,
  item_13 VARCHAR,
  item_14 VARCHAR,
  item_15 VARCHAR,
  item_16 VARCHAR,
  item_17 VARCHAR,
  item_18 VARCHAR,
  item_19 VARCHAR,
  item_20 VARCHAR,
  file_id_1 BIGINT,
  file_id_2 BIGINT,
  file_id_3 BIGINT,
  file_id_4 BIGINT,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  CONSTRAINT wbs1_answer__k01 PRIMARY KEY (person_id, question_set_id)
);

-- Wbs1Attendance (Wbs1AttendanceDAO)
CREATE TABLE wbs1_attendance (
  id BIGINT,
  person_id BIGINT,
  workspace_id BIGINT,
  start_date INTEGER,
  start_time INTEGER,
  end_date INTEGER,
  end_time INTEGER,
  requirement_id INTEGER,
  note_1 VARCHAR,
  note_2 VARCHAR,
  CONSTRAINT wbs1_attendance__k01 PRIMARY KEY (id)
);

-- Wbs1CouponDetail (Wbs1CouponDetailDAO)
CREATE TABLE wbs1_coupon_detail (
  code_1 VARCHAR,
  code_2 VARCHAR,
  person_id BIGINT,
  distribution_date_time TIMESTAMP,
  use_date_time TIMESTAMP,
  CONSTRAINT wbs1_coupon_detail__k01 PRIMARY KEY (code_1, code_2)
);

-- Wbs1CouponHeader (Wbs1CouponHeaderDAO)
CREATE TABLE wbs1_coupon_header (
  code_1 VARCHAR,
  name VARCHAR,
  start_date INTEGER,
  end_date INTEGER,
  quantity INTEGER,
  note_ VARCHAR,
  CONSTRAINT wbs1_coupon_header__k01 PRIMARY KEY (code_1)
);

-- Wbs1Customer (Wbs1CustomerDAO)
CREATE TABLE wbs1_customer (
  owner_id BIGINT,
  email_address VARCHAR,
  customer_name VARCHAR,
  person_id BIGINT,
  note_ VARCHAR,
  CONSTRAINT wbs1_customer__k01 PRIMARY KEY (owner_id, email_address)
);

-- Wbs1FileResource (Wbs1FileResourceDAO)
CREATE TABLE wbs1_file_resource (
  id BIGINT,
  file_name VARCHAR,
  file_extention VARCHAR,
  mime_type VARCHAR,
  image_width INTEGER,
  image_height INTEGER,
  note_ VARCHAR,
  file_name_2 VARCHAR,
  file_name_3 VARCHAR,
  CONSTRAINT wbs1_file_resource__k01 PRIMARY KEY (id)
);

-- Wbs1PersonBasic (Wbs1PersonBasicDAO)
CREATE TABLE wbs1_person_basic (
  id BIGINT,
  first_name VARCHAR,
  last_name VARCHAR,
  first_name_kana VARCHAR,
  last_name_kana VARCHAR,
  birthday INTEGER,
  sex_code VARCHAR,
  CONSTRAINT wbs1_person_basic__k01 PRIMARY KEY (id)
);

-- Wbs1PersonalIdentification (Wbs1PersonalIdentificationDAO)
CREATE TABLE wbs1_personal_identification (
  person_id BIGINT,
  add_datetime TIMESTAMP,
  file_type VARCHAR,
  file_id_1 BIGINT,
  file_id_2 BIGINT,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  CONSTRAINT wbs1_personal_identification__k01 PRIMARY KEY (person_id)
);

-- Wbs1PointDetail (Wbs1PointDetailDAO)
CREATE TABLE wbs1_point_detail (
  id BIGINT,
  person_id BIGINT,
  value_ INTEGER,
  addition BOOLEAN,
  add_datetime TIMESTAMP,
  event_type_id INTEGER,
  event_value VARCHAR,
  CONSTRAINT wbs1_point_detail__k01 PRIMARY KEY (id)
);

-- Wbs1PointHeader (Wbs1PointHeaderDAO)
CREATE TABLE wbs1_point_header (
  person_id BIGINT,
  total INTEGER,
  CONSTRAINT wbs1_point_header__k01 PRIMARY KEY (person_id)
);

-- Wbs1PointTicket (Wbs1PointTicketDAO)
CREATE TABLE wbs1_point_ticket (
  id BIGINT,
  sender_id BIGINT,
  receiver_mail_address VARCHAR,
  receiver_name VARCHAR,
  receiver_id BIGINT,
  token VARCHAR,
  CONSTRAINT wbs1_point_ticket__k01 PRIMARY KEY (id)
);

-- Wbs1Question (Wbs1QuestionDAO)
CREATE TABLE wbs1_question (
  set_id BIGINT,
  number_ INTEGER,
  name VARCHAR,
  option_ VARCHAR,
  input_type VARCHAR,
  display_order INTEGER,
  condition_flag INTEGER,
  profile_flag INTEGER,
  CONSTRAINT wbs1_question__k01 PRIMARY KEY (set_id, number_)
);
-- the matching profile's questions (sets 1 and 2: site properties x_questionId_m/f) and the survey's (set 9991)
INSERT INTO wbs1_question (set_id, number_, name, option_, input_type, display_order, condition_flag, profile_flag) VALUES
 (1, 1, '自己紹介', NULL, 'textArea', 1, 0, 0),
 (1, 2, '居住地', '北海道,東北,関東,中部,近畿,中国,四国,九州,沖縄', 'select', 2, 1, 1),
 (1, 3, '趣味', NULL, 'textField', 3, 0, 1),
 (2, 1, '自己紹介', NULL, 'textArea', 1, 0, 0),
 (2, 2, '居住地', '北海道,東北,関東,中部,近畿,中国,四国,九州,沖縄', 'select', 2, 1, 1),
 (2, 3, '趣味', NULL, 'textField', 3, 0, 1),
 (9991, 1, 'このサイトを知ったきっかけ', '検索,SNS,友人の紹介,その他', 'select', 1, 0, 0),
 (9991, 2, 'ご意見・ご要望', NULL, 'textArea', 2, 0, 0);

-- Wbs1Recruitment (Wbs1RecruitmentDAO)
CREATE TABLE wbs1_recruitment (
  id INTEGER,
  shop_id BIGINT,
  occupation VARCHAR,
  salary VARCHAR,
  salary_payment VARCHAR,
  treatment VARCHAR,
  working_hours VARCHAR,
  period VARCHAR,
  qualification VARCHAR,
  introduction VARCHAR,
  business_content VARCHAR,
  scale VARCHAR,
  language VARCHAR,
  os VARCHAR,
  db VARCHAR,
  framework VARCHAR,
  working_process VARCHAR,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  CONSTRAINT wbs1_recruitment__k01 PRIMARY KEY (id)
);

-- Wbs1Shop (Wbs1ShopDAO)
CREATE TABLE wbs1_shop (
  id BIGINT,
  name VARCHAR,
  name_kana VARCHAR,
  business_type VARCHAR,
  area VARCHAR,
  start_time INTEGER,
  end_time INTEGER,
  postal_code VARCHAR,
  prefecture_name VARCHAR,
  city_name VARCHAR,
  town_name VARCHAR,
  house_name VARCHAR,
  tel VARCHAR,
  email VARCHAR,
  nearest_station VARCHAR,
  price_set VARCHAR,
  price_service VARCHAR,
  price_first VARCHAR,
  credit_card VARCHAR,
  price_note VARCHAR,
  price_1 VARCHAR,
  price_2 VARCHAR,
  price_3 VARCHAR,
  price_4 VARCHAR,
  regular_holiday VARCHAR,
  introduction VARCHAR,
  map_html VARCHAR,
  site_url VARCHAR,
  note_1 VARCHAR,
  note_2 VARCHAR,
  image_url_1 VARCHAR,
  image_url_2 VARCHAR,
  file_id_1 BIGINT,
  file_id_2 BIGINT,
  priority INTEGER,
  owner_person_id BIGINT,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  CONSTRAINT wbs1_shop__k01 PRIMARY KEY (id)
);

-- Wbs1Skill (Wbs1SkillDAO)
CREATE TABLE wbs1_skill (
  id INTEGER,
  person_id INTEGER,
  period VARCHAR,
  business_content VARCHAR,
  role VARCHAR,
  scale VARCHAR,
  language VARCHAR,
  os VARCHAR,
  db VARCHAR,
  framework VARCHAR,
  working_process VARCHAR,
  CONSTRAINT wbs1_skill__k01 PRIMARY KEY (id)
);

-- Wbs1TermsAgreement (Wbs1TermsAgreementDAO)
CREATE TABLE wbs1_terms_agreement (
  person_id BIGINT,
  terms_id BIGINT,
  agreement_datetime TIMESTAMP,
  CONSTRAINT wbs1_terms_agreement__k01 PRIMARY KEY (person_id, terms_id)
);

-- Wbs1TermsOfService (Wbs1TermsOfServiceDAO)
CREATE TABLE wbs1_terms_of_service (
  id BIGINT,
  add_datetime TIMESTAMP,
  content VARCHAR,
  CONSTRAINT wbs1_terms_of_service__k01 PRIMARY KEY (id)
);

-- Wbs1Workspace (Wbs1WorkspaceDAO)
CREATE TABLE wbs1_workspace (
  id BIGINT,
  name VARCHAR,
  CONSTRAINT wbs1_workspace__k01 PRIMARY KEY (id)
);
-- the attendance calendar and form are fixed to workspace 1 (Wbs1AttendanceCalendarWCB); no page adds workspaces
INSERT INTO wbs1_workspace (id, name) VALUES (1, 'workspace 1');

-- Wbs1Article (Wbs1ArticleDAO)
CREATE TABLE wbs1_article (
  id BIGINT,
  add_datetime TIMESTAMP,
  start_date INTEGER,
  end_date INTEGER,
  person_id BIGINT,
  sint_1 INTEGER,
  sint_2 INTEGER,
  sint_3 INTEGER,
  sint_4 INTEGER,
  int_1 INTEGER,
  int_2 INTEGER,
  int_3 INTEGER,
  int_4 INTEGER,
  text_1 VARCHAR,
  text_2 VARCHAR,
  text_3 VARCHAR,
  text_4 VARCHAR,
  text_5 VARCHAR,
  text_6 VARCHAR,
  text_7 VARCHAR,
  text_8 VARCHAR,
  text_9 VARCHAR,
  text_10 VARCHAR,
  text_11 VARCHAR,
  text_12 VARCHAR,
  text_13 VARCHAR,
  text_14 VARCHAR,
  text_15 VARCHAR,
  text_16 VARCHAR,
  CONSTRAINT wbs1_article__k01 PRIMARY KEY (id)
);

-- Wbs1Article (Wbs1ArticleDAO): the columns of wbs1_article
CREATE TABLE wbs1_advertisement AS SELECT * FROM wbs1_article WITH NO DATA;
ALTER TABLE wbs1_advertisement ALTER COLUMN id SET NOT NULL;
ALTER TABLE wbs1_advertisement ADD CONSTRAINT wbs1_advertisement__k01 PRIMARY KEY (id);

-- Wbs1Article (Wbs1ArticleDAO): the columns of wbs1_article
CREATE TABLE wbs1_link AS SELECT * FROM wbs1_article WITH NO DATA;
ALTER TABLE wbs1_link ALTER COLUMN id SET NOT NULL;
ALTER TABLE wbs1_link ADD CONSTRAINT wbs1_link__k01 PRIMARY KEY (id);

-- Wbs1Article (Wbs1ArticleDAO): the columns of wbs1_article
CREATE TABLE wbs1_bulletin_board AS SELECT * FROM wbs1_article WITH NO DATA;
ALTER TABLE wbs1_bulletin_board ALTER COLUMN id SET NOT NULL;
ALTER TABLE wbs1_bulletin_board ADD CONSTRAINT wbs1_bulletin_board__k01 PRIMARY KEY (id);

-- ConpTournament (ConpTournamentDAO)
CREATE TABLE conp_tournament (
  id BIGINT,
  name VARCHAR,
  CONSTRAINT conp_tournament__k01 PRIMARY KEY (id)
);
-- the scoreboard (/score, ConpTestWCB) shows tournament 1
INSERT INTO conp_tournament (id, name) VALUES (1, 'Tournament 1');

-- ConpGame (ConpGameDAO)
CREATE TABLE conp_game (
  id BIGINT,
  tournament_id BIGINT,
  CONSTRAINT conp_game__k01 PRIMARY KEY (id)
);

-- ConpScore (ConpScoreDAO)
CREATE TABLE conp_score (
  game_id BIGINT,
  player_id BIGINT,
  ordinal INTEGER,
  score INTEGER,
  CONSTRAINT conp_score__k01 PRIMARY KEY (game_id, player_id)
);

-- ConpPlayer (ConpPlayerDAO)
CREATE TABLE conp_player (
  id BIGINT,
  person_id BIGINT,
  name VARCHAR,
  CONSTRAINT conp_player__k01 PRIMARY KEY (id)
);

-- CmsvMessage (CmsvMessageDAO)
CREATE TABLE cmsv_mail (
  id BIGINT,
  fair_copy_datetime TIMESTAMP,
  send_start_datetime TIMESTAMP,
  send_end_datetime TIMESTAMP,
  open_datetime TIMESTAMP,
  parent_id BIGINT,
  log VARCHAR,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  from_ VARCHAR,
  personal VARCHAR,
  to_ VARCHAR,
  cc VARCHAR,
  bcc VARCHAR,
  subject VARCHAR,
  content VARCHAR,
  CONSTRAINT cmsv_mail__k01 PRIMARY KEY (id)
);

-- CmsvMessage (CmsvMessageDAO)
CREATE TABLE cmsv_message (
  id BIGINT,
  fair_copy_datetime TIMESTAMP,
  send_start_datetime TIMESTAMP,
  send_end_datetime TIMESTAMP,
  open_datetime TIMESTAMP,
  parent_id BIGINT,
  log VARCHAR,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  from_ VARCHAR,
  personal VARCHAR,
  to_ VARCHAR,
  cc VARCHAR,
  bcc VARCHAR,
  subject VARCHAR,
  content VARCHAR,
  CONSTRAINT cmsv_message__k01 PRIMARY KEY (id)
);

-- CmsvMessage (CmsvMessageDAO)
CREATE TABLE cmsv_bulletin_board (
  id BIGINT,
  fair_copy_datetime TIMESTAMP,
  send_start_datetime TIMESTAMP,
  send_end_datetime TIMESTAMP,
  open_datetime TIMESTAMP,
  parent_id BIGINT,
  log VARCHAR,
  judgement_datetime TIMESTAMP,
  judgement_status_id INTEGER,
  judgement_reason VARCHAR,
  judgement_person_id BIGINT,
  from_ VARCHAR,
  personal VARCHAR,
  to_ VARCHAR,
  cc VARCHAR,
  bcc VARCHAR,
  subject VARCHAR,
  content VARCHAR,
  CONSTRAINT cmsv_bulletin_board__k01 PRIMARY KEY (id)
);

